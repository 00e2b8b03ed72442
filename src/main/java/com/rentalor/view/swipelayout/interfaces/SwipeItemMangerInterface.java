package com.rentalor.view.swipelayout.interfaces;

import com.rentalor.view.swipelayout.SwipeLayout;
import com.rentalor.view.swipelayout.util.Attributes;

import java.util.List;

/**
 * Every position here is a layout position. Whether more than one item may be open at once follows
 * the Mode set through setMode.
 */
public interface SwipeItemMangerInterface {

    //Set mode, accept Single or Multiple
    public abstract void setMode(Attributes.Mode mode);

    //Get mode, return Single or Multiple
    public abstract Attributes.Mode getMode();
    
    //Open item
    public abstract void openItem(int layoutPosition);

    //Close item
    public abstract void closeItem(int layoutPosition);

    //Close all except the given layout
    public abstract void closeAllExcept(SwipeLayout layout);

    //Close all
    public abstract void closeAllItems();

    //Get all layout positions are open
    public abstract List<Integer> getOpenItems();
    
    //Get all layouts are open
    public abstract List<SwipeLayout> getOpenLayouts();
    
    /**
     * Drops layout from the layouts this manager tracks as shown.
     */
    public abstract void removeShownLayouts(SwipeLayout layout);

    /**
     * True when the item at layoutPosition is currently open.
     */
    public abstract boolean isOpen(int layoutPosition);
	
}
