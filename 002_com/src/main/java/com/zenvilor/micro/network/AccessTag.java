/*
 * Declares an empty package-private class with no members.
 */
package com.zenvilor.micro.network;

class AccessTag {
}
