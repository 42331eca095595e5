package com.zalsanex.zalsanex.ui.item

/**
 * The "powered by" footer row, always the last row of the service filter.
 */
data object PoweredBy : FilterServiceItem("PoweredBy")
