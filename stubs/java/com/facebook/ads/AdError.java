// Stand-in for the Facebook Audience Network SDK's AdError: never created, since no ad ever loads or fails.
package com.facebook.ads;

public class AdError {
}
