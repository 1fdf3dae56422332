// Stand-in for zzweatherview (me.zhouzhuo.zzweatherview, not served by Maven Central): air quality levels.
package me.zhouzhuo.zzweatherview;

public enum AirLevel {
    EXCELLENT, GOOD, LIGHT, MIDDLE, HIGH, POISONOUS
}
