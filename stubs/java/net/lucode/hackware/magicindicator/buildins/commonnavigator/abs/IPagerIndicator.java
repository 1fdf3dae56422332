// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): the tab strip
// bound to a ViewPager, with only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
