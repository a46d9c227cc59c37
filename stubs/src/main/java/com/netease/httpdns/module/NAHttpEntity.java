// Stand-in for the maker's httpdns SDK (not served): a successful httpdns reply; the project checks
// only whether there was one.
package com.netease.httpdns.module;

public class NAHttpEntity {
}
