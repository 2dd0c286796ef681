/*
 * Receives a resolved group name and puts it into the form's group name field.
 */
package app.contact2

import com.garvatia.aino.ui.contact.fragment.OperationContactFragment

class LoadFormCollector(
    private val fragment: OperationContactFragment
) : suspend (String) -> Unit {

    override suspend fun invoke(string: String) {
        fragment.binding?.groupNameInput?.setText(string)
    }
}
