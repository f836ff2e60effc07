/*
 * Returns a random version-4 UUID as 32 hex characters, with the hyphens removed.
 */
package app.telemetry;

import java.util.UUID;

public class UuidGenerator {

    public static String generateUuid(){
        return UUID.randomUUID().toString().replaceAll("-","");
    }

}
