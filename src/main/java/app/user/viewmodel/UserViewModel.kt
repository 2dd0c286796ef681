/*
 * Wraps each call on the injected BusinessService in a cold flow that emits Resource.Loading, then
 * either Resource.Success with the call's response or Resource.Fail with the thrown error. The
 * methods share no state. Each request runs only when the returned flow is collected, and runs
 * again on every new collection.
 */
package app.user.viewmodel

import androidx.lifecycle.ViewModel
import app.api.BusinessService
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.flow

class UserViewModel (private val api: BusinessService) : ViewModel() {

  fun userSignUp(name:String ,phone:String, password:String,countryCode:String) = flow {
    // Emitted first so a collector can show progress before the request, which may suspend,
    // returns.
    emit(Resource.Loading)
    try {
      val response = api.signUp(name, phone,password,countryCode)
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      // Any throwable from the request ends the flow here as a Fail instead of reaching the
      // collector; the two nulls are passed as they stand.
      emit(Resource.Fail(t, null, null))
    }
  }
 /**
  * Follows the same Loading, then Success or Fail sequence as sign-up, passing the device id
  * through to the service.
  */
 fun userSignIn(phone:String,password:String,deviceId:String,countryCode:String) = flow {
   emit(Resource.Loading)
   try {
     val response = api.signIn(phone,password,deviceId,countryCode)
     emit(Resource.Success(response))
   }
   catch (t: Throwable)
   {
     emit(Resource.Fail(t, null, null))
   }
 }

  fun userResetPassword(phone:String,code:String,newPassword:String) = flow {
    emit(Resource.Loading)
    try {
      val response = api.resetPassword(phone,code,newPassword)
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      emit(Resource.Fail(t, null, null))
    }
  }

  fun userChangePassword(code:String) = flow {
    emit(Resource.Loading)
    try {
      val response = api.changePassword(code)
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      emit(Resource.Fail(t, null, null))
    }
  }

  fun resendCode() = flow {
    emit(Resource.Loading)
    try {
      val response = api.resendCode()
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      emit(Resource.Fail(t, null, null))
    }
  }

  fun phone(phone:String,code:String,countryCode:String) = flow {
    emit(Resource.Loading)
    try {
      val response = api.updatePhone(phone,code,countryCode)
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      emit(Resource.Fail(t, null, null))
    }
  }

  /**
   * Unlike the string codes taken elsewhere, this code is an Int.
   */
  fun checkVerifyCode(code:Int) = flow {
    emit(Resource.Loading)
    try {
      val response = api.checkVerifyCode(code)
      emit(Resource.Success(response))
    }
    catch (t: Throwable)
    {
      emit(Resource.Fail(t, null, null))
    }
  }


}
