package com.oz.andromeda.item.manager;

/**
 * Posted when a card needs the storage permission: the main screen asks for it and runs this once
 * it is granted.
 */
public abstract class StoragePermissionEvent {
    /**
     * Put the storage work here, not in the constructor, so it waits for the grant.
     */
    public abstract void run();
}
