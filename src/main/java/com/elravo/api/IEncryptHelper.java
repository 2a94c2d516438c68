package com.elravo.api;

/** Supplied by the host: encrypts data with its own key. */
public interface IEncryptHelper {
    /**
     * Returns data encrypted with a key only the host holds.
     */
    byte[] encryptByExternalKey(byte[] data);
}
