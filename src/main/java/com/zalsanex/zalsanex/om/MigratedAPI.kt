package com.zalsanex.zalsanex.om
