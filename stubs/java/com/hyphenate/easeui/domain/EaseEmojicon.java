/*
 * Replacement of EaseUI's EaseEmojicon: a "big expression" picked in an input menu, handed to
 * FeedInputLayout.ChatInputMenuListener.onBigExpressionClicked. The app reads nothing from it.
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
}
