package com.zalsanex.zalsanex.ui.fragments.filters.service

/**
 * The "powered by" footer row, always the last row of the service list.
 */
data object PoweredBy : FilterServiceItem("PoweredBy")
