/*
 * Declares no fields and no methods, and has only the default constructor.
 */
package com.mobile.avlogistics.service;

public class VolleyHTTPService {

}
