/** The app's tests and its start draw with real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.elsavan.photolab.photoeditor;

import org.robolectric.annotation.GraphicsMode;
