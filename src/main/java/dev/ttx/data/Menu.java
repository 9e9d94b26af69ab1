/*
 * Holds one menu entry: its label text, its icon drawable and the callback for when the entry is
 * chosen, all given to the constructor and each replaceable through its setter.
 */
package dev.ttx.data;

import android.graphics.drawable.Drawable;

import dev.ttx.callback.MenuSelectedCallback;

public class Menu {
    private Drawable menuDrawableIcon;
    private String menuText;
    private MenuSelectedCallback menuSelectedCallback;

    /**
     * Parameters come as text, icon, callback, unlike the field order; no argument is checked, so
     * any of them may be null.
     */
    public Menu (String menuText, Drawable menuDrawableIcon, MenuSelectedCallback menuSelectedCallback) {
        this.menuDrawableIcon = menuDrawableIcon;
        this.menuText = menuText;
        this.menuSelectedCallback = menuSelectedCallback;
    }

    public Drawable getMenuDrawableIcon() {
        return menuDrawableIcon;
    }

    public void setMenuDrawableIcon(Drawable menuDrawableIcon) {
        this.menuDrawableIcon = menuDrawableIcon;
    }

    public String getMenuText() {
        return menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }

    public MenuSelectedCallback getMenuSelectedCallback() {
        return menuSelectedCallback;
    }

    public void setMenuSelectedCallback(MenuSelectedCallback menuSelectedCallback) {
        this.menuSelectedCallback = menuSelectedCallback;
    }
}
