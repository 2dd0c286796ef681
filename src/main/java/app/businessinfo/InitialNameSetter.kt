/*
 * Puts a given name into the settings tab's contact name input, if that tab's view exists.
 */
package app.businessinfo

class InitialNameSetter(
    private val fragment: InvoiceSettingTabFragment
) {

    suspend fun setName(name: String?) {
        fragment.binding?.contactNameInput?.setText(name)
    }
}
