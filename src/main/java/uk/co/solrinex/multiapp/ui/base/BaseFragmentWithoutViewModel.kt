package uk.co.solrinex.multiapp.ui.base

import androidx.fragment.app.Fragment

/**
 * A fragment that only inflates its layout.
 */
abstract class BaseFragmentWithoutViewModel(layout: Int) : Fragment(layout)
