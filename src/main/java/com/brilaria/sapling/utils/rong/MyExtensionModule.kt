package com.brilaria.sapling.utils.rong

import io.rong.imkit.DefaultExtensionModule

/**
 * The chat input's extension module, registered by RongIMManager in place of RongIM's default one.
 */
class MyExtensionModule : DefaultExtensionModule()
