// Stands in for Fresco's com.facebook.drawee.interfaces.DraweeController: what a SimpleDraweeView
// shows (Fresco replacement, stubs/com/facebook).
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
