/*
 * How a result information value is written: integer, decimal, or decimal currency amount.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class NumberType {
    NumberInteger,
    NumberDecimal,
    CurrencyDecimal
}
