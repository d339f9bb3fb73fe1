/*
 * Kinds of draw; Standard is the only one.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class DrawType {
    Standard
}
