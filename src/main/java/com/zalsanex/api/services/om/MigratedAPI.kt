package com.zalsanex.api.services.om
