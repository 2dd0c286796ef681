/*
 * Dispatches activity results for several screens; kind, fixed at construction, decides how target
 * is cast and how result is read. Kinds 0 and 2 pass a picked or captured image, as a Uri string
 * with the fragment's request key, to the crop destination; kind 1 fills a form's name and phone
 * from a picked contact; any other kind hands the Uri to G on a CropImageActivity. target and
 * result must match the kind, or the casts throw ClassCastException.
 */
package app.business.callbacks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import app.navigation.NavigationHelper;
import app.ui.SnackbarUtils;
import app.ui.binding.TransactionFormBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.business.fragment.StepOneFragment;
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment;
import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment;
import com.canhub.cropper.CropImageActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.regex.Pattern;

public final class FragmentResultHandler implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public FragmentResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                StepOneFragment this$0 = (StepOneFragment) target;
                Uri uri = (Uri) result;
                // A null Uri arrives when the picker returns nothing, and then no navigation
                // happens.
                if (uri != null) {
                   try {
                       Bundle bundle = new Bundle();
                       // The crop screen gets the request key and the Uri as text under
                       // "request_key" and "uri", so the receiving side must read exactly these
                       // keys.
                       bundle.putString("request_key", this$0.imageKey);
                       bundle.putString("uri", uri.toString());
                       NavigationHelper.findNavController(this$0).l(R.id.action_stepOneFragment_to_cropFragment, bundle, null);
                   } catch (Exception e) {
                   }
                }
            }
            break;
            case 1: {
                OperationContactFragment this$02 = (OperationContactFragment) target;
                Uri uri = (Uri) result;

                if (uri != null) {
                    // Column 0 is read as the display name and column 1 as the phone, so this
                    // order must match the getString indexes below.
                    String[] projection = new String[]{"display_name", "data1"};
                    Cursor cursor = null;
                    try {
                        Context k = this$02.h();
                        ContentResolver resolver;
                        // With no context or no resolver the cursor stays null, and both text
                        // views are then set to null rather than left unchanged.
                        Cursor cursor2 = (k == null || (resolver = k.getContentResolver()) == null) ? null : resolver.query(uri, projection, null, null, null);
                        cursor = cursor2;
                        if (cursor2 != null) {
                            // A cursor starts before its first row, so moveToFirst is needed
                            // before getString; only the first row is used.
                            cursor2.moveToFirst();
                        }
                        TransactionFormBinding transactionFormBinding = this$02.binding;
                        TextView textView = transactionFormBinding == null ? null : transactionFormBinding.nameText;
                        if (textView != null) {
                            textView.setText(cursor == null ? null : cursor.getString(0));
                        }
                        TransactionFormBinding transactionFormBinding2 = this$02.binding;
                        TextView textView2 = transactionFormBinding2 == null ? null : transactionFormBinding2.phoneText;
                        if (textView2 != null) {
                            String phone = cursor == null ? null : cursor.getString(1);
                            String compactPhone = null;
                            if (phone != null) {
                                // Removes every whitespace character, so "0912 345 6789" becomes
                                // "09123456789".
                                Pattern pattern = Pattern.compile("\\s");
                                compactPhone = pattern.matcher(phone).replaceAll("");
                            }
                            textView2.setText(compactPhone);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        // Any failure while querying or reading, such as getString on an empty
                        // cursor, shows a Persian failure message in a snackbar on
                        // dialogContentView instead of filling the form.
                        Snackbar snackbar = SnackbarUtils.make(this$02.dialogContentView, "انتخاب مخاطب با شکست مواجه شد", 0, 500);
                        if (snackbar != null) {
                            snackbar.i();
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            break;
            case 2: {
                OperationProductFragment this$03 = (OperationProductFragment) target;
                // The result is unboxed, so it must be a non-null Boolean; false skips the whole
                // branch.
                boolean it = (Boolean) result;
                if (it) {
                    File file = this$03.cameraFile;
                    if (file == null || file.exists()) {
                        File file3 = this$03.cameraFile;
                        if (file3 != null) {
                            Context k2 = this$03.h();
                            if (k2 != null) {
                                // Builds a content Uri for cameraFile through the app's
                                // FileProvider authority; this call is outside the try, so its
                                // exceptions are not caught here.
                                Uri uri2 = FileProvider.getUriForFile(k2, "com.garvatia.aino", file3);
                                try {
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("request_key", this$03.imageRequestKey);
                                    bundle2.putString("uri", uri2.toString());
                                    NavigationHelper.findNavController(this$03).l(R.id.action_operationProductFragment_to_cropFragment, bundle2, null);
                                } catch (Exception e2) {
                                }
                            }
                        }
                    }
                }
            }
            break;
            default: {
                CropImageActivity this$05 = (CropImageActivity) target;
                this$05.G((Uri) result);
            }
            break;
        }
    }
}
