package com.quavatro.cyvozo.inkecommand.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page on which the clipboard command is not read when it comes to the front (a room, the
 * login pages, the launcher): such a page hands the command on itself through
 * InkeCommandService.bind, or not at all.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandAnnotation {
}
