package app.subscribe

import androidx.lifecycle.ViewModel
import app.api.BusinessService

/**
 * Exposes repository publicly because the request classes call it through this view model.
 */
class SubscribeViewModel(val repository: BusinessService) : ViewModel(){

}
