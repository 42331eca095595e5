package com.zalsanex.zalsanex.model
