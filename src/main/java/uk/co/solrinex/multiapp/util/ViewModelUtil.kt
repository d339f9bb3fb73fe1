package uk.co.solrinex.multiapp.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelUtil {
    /** A factory that hands back the given (injected) instance. */
    fun <VM : ViewModel> createFor(model: VM): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = model as T
    }
}
