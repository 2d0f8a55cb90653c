/*
 * Stand-in for TakePhoto's InvokeListener (com.jph.takephoto.permission), which the registry does
 * not serve: asked by the permission proxy before each TakePhoto call.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    /**
     * The call runs now only when this answers GRANTED.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
