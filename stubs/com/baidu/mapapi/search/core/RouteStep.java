// Stand-in for the Baidu search SDK's RouteStep: one leg of a route.
package com.baidu.mapapi.search.core;

public class RouteStep {
}
