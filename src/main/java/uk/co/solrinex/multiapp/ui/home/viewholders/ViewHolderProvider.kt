/*
 * Lets a holder fill its views from one model item.
 */
package uk.co.solrinex.multiapp.ui.home.viewholders

interface ViewHolderProvider<T> {
    fun bind(model: T)
}
