/*
 * Holds a PrefsStore as its repository and adds no other state.
 */
package app.print

import androidx.lifecycle.ViewModel
import app.ui.PrefsStore

class PrintViewModel(val repository: PrefsStore) : ViewModel()
