/* Stand-in for the third-party image cropper (not served): Final_Activity only names this class. */
package com.theartofdev.edmodo.cropper;

public class CropImage {
}
