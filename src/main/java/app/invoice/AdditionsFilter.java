/*
 * Predicate over price lists that keeps only the entries whose type is ADDITIONS.
 */
package app.invoice;

import com.garvatia.aino.model.InvoicePriceList;
import com.garvatia.aino.model.InvoicePriceType;

import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class AdditionsFilter implements Predicate {
    @Override
    public final boolean test(Object obj) {
        // An argument of any other type throws ClassCastException, and a null argument fails the
        // not-null check.
        InvoicePriceList invoicePriceList = (InvoicePriceList) obj;
        Intrinsics.checkNotNullParameter(invoicePriceList, "it");
        return invoicePriceList.getType() == InvoicePriceType.ADDITIONS;
    }
}
