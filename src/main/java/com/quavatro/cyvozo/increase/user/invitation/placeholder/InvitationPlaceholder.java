/*
 * Declares an empty class with no fields or methods, so it carries no data of its own.
 */
package com.quavatro.cyvozo.increase.user.invitation.placeholder;

public class InvitationPlaceholder {
}
