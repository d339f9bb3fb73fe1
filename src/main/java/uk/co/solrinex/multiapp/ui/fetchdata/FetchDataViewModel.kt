/*
 * Starts the repository's fetch and keeps its Disposable, so clearing the ViewModel disposes any
 * fetch still running.
 */
package uk.co.solrinex.multiapp.ui.fetchdata

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import uk.co.solrinex.multiapp.data.repositories.HelloRepository

class FetchDataViewModel @Inject constructor(private val helloRepository: HelloRepository) : ViewModel() {

    private val disposables = CompositeDisposable()

    fun fetchData() {
        disposables.add(helloRepository.fetchData())
    }

    override fun onCleared() {
        // clear disposes the held work but leaves the container usable, unlike dispose.
        disposables.clear()
        super.onCleared()
    }

    enum class FetchDataStatus {
        STARTED,
        FINISHED,
        FAILED
    }
}
