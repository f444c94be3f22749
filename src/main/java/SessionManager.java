/*
 * Persists a login session as a five-line text file in the working directory and reads it back.
 * saveSession writes email, idToken, refreshToken and localId, each XORed with a fixed key and
 * hex-encoded, then the save time in milliseconds. loadSession reads the lines in that order and
 * returns them in a map only if all are present and no more than 30 whole days have passed. A
 * missing field, an expired timestamp or an exception makes it delete the file through
 * clearSession and return null. hasSession only checks that the file exists.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

class SessionManager {
    String sessionFile = "session.txt";
    
    // Get the full path to session file
    String getFilePath() {
        String userDir = System.getProperty("user.dir");
        // The path is rebuilt from the user.dir property on every call, so it follows the current
        // working directory.
        return userDir + File.separator + sessionFile;
    }
    
    // Lưu session vào file
    void saveSession(String email, String idToken, String refreshToken, String localId) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(getFilePath()));
            // Mã hóa đơn giản
            writer.println(simpleEncrypt(email));
            writer.println(simpleEncrypt(idToken));
            writer.println(simpleEncrypt(refreshToken));
            writer.println(simpleEncrypt(localId));
            // The timestamp is written unencoded; a corrupted value makes Long.parseLong throw in
            // loadSession, whose catch clears the session.
            writer.println(String.valueOf(System.currentTimeMillis()));
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Load session từ file, return null nếu không có hoặc hết hạn
    HashMap<String, String> loadSession() {
        HashMap<String, String> session = new HashMap<>();
        try {
            File file = new File(getFilePath());
            if (!file.exists()) {
                return null;
            }
            
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // A null field given to simpleEncrypt was saved as an empty line, which simpleDecrypt
            // turns back into null, so such a session is rejected below.
            String email = simpleDecrypt(reader.readLine());
            String idToken = simpleDecrypt(reader.readLine());
            String refreshToken = simpleDecrypt(reader.readLine());
            String localId = simpleDecrypt(reader.readLine());
            String timestampStr = reader.readLine();
            reader.close();
            
            // Check if any field is null
            if (email == null || idToken == null || refreshToken == null || localId == null || timestampStr == null) {
                clearSession();
                return null;
            }
            
            // Check expiration (30 days)
            long savedTime = Long.parseLong(timestampStr);
            long currentTime = System.currentTimeMillis();
            // Integer division truncates, so a session 30 days and 23 hours old gives daysDiff 30
            // and is still accepted; it expires from day 31.
            long daysDiff = (currentTime - savedTime) / (1000 * 60 * 60 * 24);
            
            if (daysDiff > 30) {
                clearSession();
                return null;
            }
            
            session.put("email", email);
            session.put("idToken", idToken);
            session.put("refreshToken", refreshToken);
            session.put("localId", localId);
            return session;
            
        } catch (Exception e) {
            e.printStackTrace();
            clearSession();
            return null;
        }
    }
    
    // Xóa session file
    void clearSession() {
        try {
            File file = new File(getFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // Ignore
        }
    }
    
    // Mã hóa đơn giản (XOR với key cố định)
    String simpleEncrypt(String text) {
        if (text == null) return "";
        String key = "PLACEHOLDER_KEY";
        StringBuilder result = new StringBuilder();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Each UTF-8 byte is XORed with the key character at its index modulo the key length
            // and written as two lowercase hex digits, so the output is twice the byte count.
            int c = (bytes[i] & 0xFF) ^ key.charAt(i % key.length());
            result.append(String.format("%02x", c));
        }
        return result.toString();
    }
    
    // Giải mã đơn giản
    String simpleDecrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        try {
            String key = "PLACEHOLDER_KEY";
            // With an odd-length input the last substring runs past the end and throws, returning
            // null; invalid hex does the same.
            byte[] bytes = new byte[encrypted.length() / 2];
            for (int i = 0; i < encrypted.length(); i += 2) {
                String hex = encrypted.substring(i, i + 2);
                int charCode = Integer.parseInt(hex, 16);
                bytes[i/2] = (byte)(charCode ^ key.charAt((i/2) % key.length()));
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
    
    // Check if session exists
    boolean hasSession() {
        try {
            File file = new File(getFilePath());
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }
}
