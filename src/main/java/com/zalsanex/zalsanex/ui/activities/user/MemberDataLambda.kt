package com.zalsanex.zalsanex.ui.activities.user
