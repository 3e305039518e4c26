// Stands in for the app's REST server: the signed-in user's own profile (name, email and phone as
// JSON, or the avatar as a multipart file served back from files/), removing the avatar, and
// changing the password, which needs the current one.
package id.positivity.stubs

fun StubServer.profileRoutes() {
    fun StubUser.dropAvatarFile() = avatarUrl?.let { store.files.remove(it.substringAfterLast('/')) }

    route("PUT", "auth/profile") {
        val user = me
        val avatar = parts["avatar"]
        if (avatar != null) {
            val type = avatar.contentType.orEmpty()
            if (!type.startsWith("image/")) fail(422, "The avatar must be an image.")
            if (avatar.bytes.size > 2 * 1024 * 1024) fail(422, "The avatar must not be greater than 2048 kilobytes.")
            user.dropAvatarFile()
            val name = "avatar-${user.id}-${store.newId()}.${avatar.filename?.substringAfterLast('.') ?: "jpg"}"
            store.files[name] = type to avatar.bytes
            user.avatarUrl = fileUrl(name)
        } else {
            val name = str("name")?.trim().orEmpty()
            if (name.isEmpty()) fail(422, "The name field is required.")
            user.name = name
            // Email and phone are always sent; a null or blank one clears the stored value.
            user.email = str("email")?.trim()?.ifEmpty { null }
            user.phone = str("phone")?.trim()?.ifEmpty { null }
        }
        ok(store.userJson(user), "Profile updated.")
    }
    route("DELETE", "auth/profile/avatar") {
        me.dropAvatarFile()
        me.avatarUrl = null
        ok(store.userJson(me), "Avatar removed.")
    }
    route("POST", "auth/change-password") {
        if (str("current_password") != me.password) fail(422, "The current password is incorrect.")
        checkPassword()
        me.password = str("password")!!
        ok(message = "Password changed.")
    }
}
