/*
 * Names the two tabs of the menu screen: items and categories.
 */
package id.positivity.app.feature.menu

enum class MenuScreenTab { Items, Categories }
