/*
 * Sets the operation screen's title text, or does nothing when the binding is null.
 */
package com.garvatia.aino.ui.contact.fragment

suspend fun OperationContactFragment.OperationTitleHandler(
    title: String,
) {
    binding?.titleView?.text = title
}
