package uk.co.solrinex.multiapp.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import uk.co.solrinex.multiapp.util.ViewModelUtil

/**
 * Base fragment to handle viewmodel DI
 */
abstract class BaseFragment<VM : ViewModel>(private val layout: Int) : Fragment() {

    @Inject
    lateinit var vm: VM

    internal val disposables = CompositeDisposable()

    /**
     * Clears disposables when fragment is destroyed
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Handles DI
     */
    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets vm before later callbacks such as onCreateView read
        // it.
        inject()
        super.onAttach(context)
    }

    /**
     * Registers the VM with a ViewModelProvider and inflates the layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ViewModelProviders.of(this, ViewModelUtil.createFor(vm)).get(vm::class.java).run {
        // The provider's ViewModel is only the receiver of run; the view is inflated unattached
        // because the fragment manager attaches it.
        inflater.inflate(layout, container, false)
    }

    /**
     * Observes VM
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing starts only after the view exists, so observers may update views.
        observeVm()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Abstract function for handling DI
     */
    abstract fun inject()

    /**
     * Abstract function for observing VM
     */
    abstract fun observeVm()
}
