/*
 * Base view model with LiveData for toast text and a submitting flag, plus launch, which wraps a
 * coroutine so that failures reach a handler.
 */
package com.welvovel.base.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    val toastStr = MutableLiveData<String>()
    val submitting = MutableLiveData<Boolean>()

    /**
     * Runs block on the main thread in viewModelScope; any exception it throws goes to error.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit, error: (Throwable) -> Unit): Job =
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error(e)
            }
        }
}
