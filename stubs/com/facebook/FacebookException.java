// Stand-in for the Facebook SDK: a failed call (the stand-in raises none).
package com.facebook;

public class FacebookException extends RuntimeException {
}
