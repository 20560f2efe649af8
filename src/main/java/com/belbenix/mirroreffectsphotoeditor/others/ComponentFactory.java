/*
 * Creates components by type constant; only COMPONENT_IMAGE yields an instance, a PhotoView, and
 * every other value returns null. The caller chooses T, so it must fit the created class.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.content.Context;

public class ComponentFactory {

    public static final int COMPONENT_IMAGE = 0;
    public static final int COMPONENT_STICKER = 1;
    public static final int COMPONENT_LABEL = 2;

    public static <T extends BaseComponent> T create(int componentType, Context ctx) {
        switch (componentType) {
            case COMPONENT_IMAGE:
                return (T) new PhotoView(ctx);
            case COMPONENT_LABEL:
                break;
            case COMPONENT_STICKER:
                break;
        }
        return null;
    }
}
