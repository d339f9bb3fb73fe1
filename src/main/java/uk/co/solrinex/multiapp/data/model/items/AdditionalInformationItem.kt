package uk.co.solrinex.multiapp.data.model.items

/** When usingResourceIds, header holds a string resource id as text. */
data class AdditionalInformationItem(
    val header: String,
    val value: String,
    val usingResourceIds: Boolean
)
