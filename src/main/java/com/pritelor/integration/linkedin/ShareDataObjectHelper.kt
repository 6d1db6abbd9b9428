/*
 * Declares an empty final class with no members.
 */
package com.pritelor.integration.linkedin

class ShareDataObjectHelper
