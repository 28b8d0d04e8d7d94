/*
 * Plain stand-in of the Baidu map SDK's MapPoi (part of the plain map renderer, see MapView): a
 * place of interest printed on the base map. The plain renderer draws no base map, so no one is
 * ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
