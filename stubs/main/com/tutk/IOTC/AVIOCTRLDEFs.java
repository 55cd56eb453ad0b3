package com.tutk.IOTC;

/**
 * Stand-in for the camera SDK's AVIOCTRLDEFs, which can't be had: the base class of the app's own
 * IO-control definitions. The app uses none of its members.
 */
public class AVIOCTRLDEFs {
}
