package com.bratenor.ui.main.settings;

/**
 * The click action of a settings row (SettingsListItem.Action), named on its own for the rows
 * that are given their action outside a SettingsListItem body.
 */
interface Action extends SettingsListItem.Action
{
}
