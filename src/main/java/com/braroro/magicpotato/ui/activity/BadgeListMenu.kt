package com.braroro.magicpotato.ui.activity

/**
 * The badge screen's star menu (showBadgePopup): the activity its popup handlers act on.
 */
class BadgeListMenu(val activity: BadgeListActivity)
