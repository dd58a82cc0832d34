// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api.item;

/**
 * Empty here; TaCZ's declares ammo id and count methods.
 */
public interface IAmmoBox {
}
