package com.elravo.sdk.business.ad;

/** Options a native ad's views are registered with, handed on to the network. */
public class AdInteractionOptions {
}
