/*
 * Lists two ad kinds, B1 and NATIVE1.
 */
package uk.co.solrinex.multiapp.ui.home

enum class AdType {
    B1,
    NATIVE1
}
