package com.n11.selleroffice

import io.flutter.embedding.android.h_2
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: h_2() {
    override fun g(flutterEngine: FlutterEngine) {
        // Adds every plugin listed in the generated registrant to this engine.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
