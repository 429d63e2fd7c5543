// Stand-in for the Yandex MapKit request point kind (router not rebuilt).
package com.yandex.mapkit;

public enum RequestPointType { WAYPOINT, VIAPOINT }
